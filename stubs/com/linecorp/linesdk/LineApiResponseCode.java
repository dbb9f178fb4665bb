// Stand-in for the LINE SDK's LineApiResponseCode (com.linecorp.linesdk): how a sign-in ended.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL
}
