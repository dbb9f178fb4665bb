// Stand-in for FaceUnity's native wrapper (com.faceunity.wrapper.faceunity): no beauty renderer can
// be had here; only the error-text lookup the app calls.
package com.faceunity.wrapper;

public class faceunity {
    public static String fuGetSystemErrorString(int code) {
        return "FaceUnity error " + code;
    }
}
