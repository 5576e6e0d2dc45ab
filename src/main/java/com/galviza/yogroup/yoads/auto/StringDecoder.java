/*
 * Builds strings from stored integer segments that callers choose by 1-based id. Each segment's
 * integers become code points, and the pieces are joined with dots. Every caller in this code
 * passes ids to get class, action and activity names at runtime.
 */
package com.galviza.yogroup.yoads.auto;

public class StringDecoder {

    private static final int[] segmentA = new int[] {
        99, 111, 109
    };

    private static final int[] segmentB = new int[] {
    };

    private static final int[] segmentC = new int[] {
        97, 100
    };

    private static final int[] segmentD = new int[] {
    };

    private static final int[] segmentE = new int[] {
    };

    private static final int[] segmentF = new int[] {
    };

    private static final int[] segmentG = new int[] {
    };

    private static final int[] segmentH = new int[] {
    };

    private static final int[] segmentI = new int[] {
    };

    private static final int[] segmentJ = new int[] {
    };

    private static final int[] segmentK = new int[] {
    };

    private static final int[] segmentL = new int[] {
    };

    private static final int[] segmentM = new int[] {
    };

    private static final int[][] segments = new int[][] {
        segmentA,
        segmentB,
        segmentC,
        segmentD,
        segmentE,
        segmentF,
        segmentG,
        segmentH,
        segmentI,
        segmentJ,
        segmentK,
        segmentL,
        segmentM
    };

    // Joins the segments picked by 1-based ids with dots.
    public static String decode(int[] segmentIds) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < segmentIds.length; i++) {
            // The dot goes in only when something is already written, so an empty first segment
            // adds no leading dot: for ids {2, 1}, segment B is empty and no dot comes before
            // segment A.
            if (builder.length()>0) builder.append(".");
            int id = segmentIds[i];
            // Ids are 1-based, so id 1 picks segmentA. An id of 0 or above 13 throws
            // ArrayIndexOutOfBoundsException.
            int index = id - 1;
            int[] segmentBytes = segments[index];
            builder.append(new String(segmentBytes,0,segmentBytes.length));
        }
        return builder.toString();
    }


}
