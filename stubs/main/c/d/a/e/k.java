// Stand-in for an unidentified library class (obfuscated name c.d.a.e.k, a cn.* package; no
// registry match). The app only declares fields of this type (MainContentAdapter.detailHandle,
// MainContentChatAdapter.detailNavigator) and never calls it, so it has no members; the name is
// kept because the real one is unknown.
package c.d.a.e;

public interface k {
}
