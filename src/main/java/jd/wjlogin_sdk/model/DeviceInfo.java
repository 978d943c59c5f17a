package jd.wjlogin_sdk.model;

/**
 * Two small numbers: for the device, its channel and screen height; for a reply, its status and sequence.
 */
public class DeviceInfo {
    private final byte channel;
    private final int height;

    public DeviceInfo(byte channel, int height) {
        this.channel = channel;
        this.height = height;
    }

    public byte getChannel() { return channel; }
    public int getHeight() { return height; }
}
