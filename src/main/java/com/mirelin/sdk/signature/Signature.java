/*
 * Holds one signature as parsed by SignatureSet: bits holds one 0 or 1 per byte, name and groupId
 * come from the rule line, and length counts units of bitWidth bits.
 */
package com.mirelin.sdk.signature;

/**
 * signature bits
 *
 */
public class Signature {

    /**
     * Stays null until setBits is called.
     */
    private byte [] bits;
    private String name = "";
    private int bitWidth = 0;
    /**
     * Number of bitWidth-sized units, so bits holds length * bitWidth entries.
     */
    private int length = 0;
    private int groupId = 0;

    public Signature() {
    }

    public byte[] getBits() {
        return bits;
    }

    public void setBits(byte[] bits) {
        this.bits = bits;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBitWidth() {
        return bitWidth;
    }

    public void setBitWidth(int bitWidth) {
        this.bitWidth = bitWidth;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
