/*
 * Routes connection statuses and received messages to listeners by integer message type. Listeners
 * are kept in a SparseArray under one lock, and each key holds either a single listener or a
 * LinkedList of them. dispatchEvent takes the type from an Integer status or from
 * SingleMessage.getType(). It copies the listener set and fills a pooled NettyEvent under the
 * lock, then calls onCEvent outside the lock and returns the event to the pool. Registration and
 * unregistration use the same lock, so changes never interleave with a lookup.
 */
package com.zenvora.yxapp.thirdparty.nettyclient.eventCenter;

import android.util.SparseArray;

import androidx.core.util.Pools;

import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.SingleMessage;

import java.util.LinkedList;
import java.util.List;

public class NettyEventCenter {
    public static final String TAG = "NettyEventCenter";

    /**
     * A value turns from one listener into a LinkedList when a second, different listener
     * registers for that type, so both dispatch and unregister check for both shapes.
     */
    private final static SparseArray mListenerMap = new SparseArray();
    private final static Object mListenerLock = new Object();
    /**
     * Keeps up to five NettyEvent instances for reuse; acquire returns null when the pool is
     * empty, and dispatchEvent then allocates a new one.
     */
    private final static Pools.SynchronizedPool<NettyEvent> mPool = new Pools.SynchronizedPool<>(5);

    /**
     * obj is either an Integer status from NettyClient or a SingleMessage, for example
     * dispatchEvent(false, 7) reaches the listeners registered for type 7.
     */
    public static void dispatchEvent(boolean ack, Object obj) {
        NettyEvent nettyEvent = null;
        int mt = 0;
        LinkedList<NettyEventListener> st = null;
        NettyEventListener ed = null;

        // This unlocked check returns before obj is inspected when no listener is registered for
        // any type.
        if (mListenerMap.size() == 0) {
            return;
        } else {
            if (obj instanceof Integer) {
                mt = (int) obj;
            } else {
                SingleMessage sm = (SingleMessage) obj;
                mt = sm.getType();
            }
        }

        LogUtils.debug(TAG, "dispatchEvent messageType = " + mt);

        if (obj != null) {
            // Only the lookup and event setup hold the lock, so a slow onCEvent does not keep
            // other threads from registering or dispatching.
            synchronized (mListenerLock) {
                Object typedObj = mListenerMap.get(mt);
                if (typedObj == null) return;
                if (null != typedObj) {
                    if (typedObj instanceof NettyEventListener) {
                        ed = (NettyEventListener) typedObj;
                        st = null;
                    } else {
                        if (typedObj instanceof List) {
                            ed = null;
                            // The list is cloned so that listeners added or removed during the
                            // callbacks do not disturb the loop below.
                            st = (LinkedList<NettyEventListener>) ((LinkedList<NettyEventListener>) typedObj).clone();
                        }
                    }
                    nettyEvent = mPool.acquire();
                    if (nettyEvent == null) {
                        nettyEvent = new NettyEvent();
                    }
                    nettyEvent.ack = ack;
                    nettyEvent.msgType = mt;
                    nettyEvent.obj = obj;
                }
            }
            if (null != ed) {
                ed.onCEvent(nettyEvent);
            } else if (null != st) {
                for (NettyEventListener ee : st) {
                    ee.onCEvent(nettyEvent);
                }
            }

            // The event can be handed out again by a later dispatch, so listeners should copy what
            // they need during onCEvent; the IllegalStateException that SynchronizedPool throws
            // for an instance already in the pool is swallowed.
            try {
                mPool.release(nettyEvent);
            } catch (IllegalStateException e) {

            }
        }
    }

    /**
     * A null listener or array changes nothing, and the same instance is stored once per type.
     * Example: A registered for {5} stores A; B for {5} turns it into [A, B]; A again leaves [A,
     * B].
     */
    public static void registerEventListener(NettyEventListener l, int[] messageTypes) {
        if (null == l || null == messageTypes) return;

        synchronized (mListenerLock) {
            for (int mt : messageTypes) {
                Object obj = mListenerMap.get(mt);

                if (obj == null) {
                    mListenerMap.put(mt, l);
                } else {
                    if (obj instanceof NettyEventListener) {
                        NettyEventListener oe = (NettyEventListener) obj;
                        // Compared by identity, so re-registering the same instance does not
                        // create a list.
                        if (l != oe) {
                            LinkedList<NettyEventListener> st = new LinkedList<NettyEventListener>();
                            st.add(oe);
                            st.add(l);

                            mListenerMap.put(mt, st);
                        }
                    } else if (obj instanceof List) {
                        LinkedList<NettyEventListener> st = (LinkedList<NettyEventListener>) obj;
                        if (st.indexOf(l) < 0) {
                            st.add(l);
                        }
                    }
                }
            }
        }
    }


    /**
     * A single-listener entry is removed from the map only when it is this same instance; in a
     * list entry, only l is taken out.
     */
    public static void unregisterEventListener(NettyEventListener l, int[] messageTypes) {
        if (l == null) return;

        synchronized (mListenerLock) {
            for (int mi : messageTypes) {
                Object obj = mListenerMap.get(mi);

                if ((obj != null)) {
                    if (obj instanceof NettyEventListener) {
                        if (obj == l) {
                            mListenerMap.remove(mi);
                        }
                    } else {
                        if (obj instanceof List) {
                            ((LinkedList<NettyEventListener>) obj).remove(l);
                        }
                    }
                }
            }
        }
    }
}
