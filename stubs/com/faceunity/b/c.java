// Stand-in for FaceUnity's display helper (com.faceunity.b.c, name as the app calls it): a(dp, ctx)
// converts dp to pixels.
package com.faceunity.b;

import android.content.Context;

public class c {
    public static int a(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
