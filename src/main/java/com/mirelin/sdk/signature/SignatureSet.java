/*
 * Parses rule text into Signature objects. Each line holds four "$"-separated fields: a hex mask,
 * a name, a dotted group hint whose third part is the group id, and a bit width. Lines with any
 * other field count are skipped silently. Each hex digit expands to four bits, most significant
 * first.
 */
package com.mirelin.sdk.signature;

import java.util.ArrayList;
import java.util.List;

/**
 * parse signature string to signature bits
 *
 */
public class SignatureSet {

    private List<Signature> signatures;

    public SignatureSet() {
        signatures = new ArrayList<>();
    }

    public static SignatureSet parse(String rules) {
        SignatureSet ss = new SignatureSet();
        String [] lines = rules.split("\\n");
        for(String l : lines) {
            String [] values = l.split("\\$");
            if(values.length == 4) {
                String maskedString = values[0].trim();
                String [] groupHints = values[2].split("\\.");
                // Throws if the hint has fewer than three parts or the third part is not a number.
                int groupId = Integer.parseInt(groupHints[2]);
                int bitWidth = Integer.parseInt(values[3]);
                // Rounds down to whole units: 6 hex digits give 24 bits, so width 8 gives length 3
                // and aLen 24, while width 5 gives length 4 and aLen 20, dropping 4 bits. A width
                // of 0 throws ArithmeticException.
                int length = maskedString.length() * 4 / bitWidth;
                int aLen = length * bitWidth;
                byte [] signatureBits = new byte[aLen];

                int cLen = 0;
                for(char c : maskedString.toCharArray()) {
                    if(cLen >= aLen) {
                        break;
                    }

                    // Any character that is not a hex digit throws NumberFormatException.
                    int hex = Integer.parseInt(String.valueOf(c), 16);
                    int pos = 0;
                    while (cLen < aLen && pos < 4) {
                        // Reads bit 3, then shifts left, so 'A' (1010) yields 1, 0, 1, 0.
                        if ((hex & 0x8) > 0) {
                            signatureBits[cLen] = 1;
                        } else {
                            signatureBits[cLen] = 0;
                        }

                        hex <<= 1;
                        ++cLen;
                        ++pos;
                    }
                }

                Signature signature = new Signature();
                signature.setName(values[1]);
                signature.setBitWidth(bitWidth);
                signature.setLength(length);
                signature.setBits(signatureBits);
                signature.setGroupId(groupId);
                ss.getSignatures().add(signature);
            }

        }

        return ss;
    }

    public List<Signature> getSignatures() {
        return signatures;
    }
}
