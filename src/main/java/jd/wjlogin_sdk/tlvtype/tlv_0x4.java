package jd.wjlogin_sdk.tlvtype;

import java.io.Serializable;

/**
 * The device GUID block sent with requests: version, terminal type, OS version, the GUID in hex and the hex
 * of the first four fields.
 */
public class tlv_0x4 implements Serializable {
    private short wGuidVer;
    private short cTerminalType;
    private short cOSVer;
    private String strHexGuid;
    private short wNextFieldLen;
    private String StrHexVer;

    public short getwGuidVer() { return wGuidVer; }
    public void setwGuidVer(short wGuidVer) { this.wGuidVer = wGuidVer; }
    public short getcTerminalType() { return cTerminalType; }
    public void setcTerminalType(short cTerminalType) { this.cTerminalType = cTerminalType; }
    public short getcOSVer() { return cOSVer; }
    public void setcOSVer(short cOSVer) { this.cOSVer = cOSVer; }
    public String getstrHexGuid() { return strHexGuid; }
    public void setstrHexGuid(String strHexGuid) { this.strHexGuid = strHexGuid; }
    public short getwNextFieldLen() { return wNextFieldLen; }
    public void setwNextFieldLen(short wNextFieldLen) { this.wNextFieldLen = wNextFieldLen; }
    public String getStrHexVer() { return StrHexVer; }
    public void setStrHexVer(String StrHexVer) { this.StrHexVer = StrHexVer; }
}
