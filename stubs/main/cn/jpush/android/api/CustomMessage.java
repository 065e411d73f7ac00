// Stand-in for the JPush SDK (cn.jpush.android.api.CustomMessage), which no registry serves: a
// custom (pass-through) message, with the SDK's public fields.
package cn.jpush.android.api;

import java.io.Serializable;

public class CustomMessage implements Serializable {
    public String messageId;
    public String extra;
    public String message;
    public String contentType;
    public String title;
    public String senderId;
    public String appId;
    public byte platform;
}
