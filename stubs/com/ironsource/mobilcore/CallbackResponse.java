// Stand-in for the MobileCore SDK, which can't be had here.
package com.ironsource.mobilcore;

public interface CallbackResponse {
    /** What became of the request; the stand-in never shows anything. */
    enum TYPE { NOT_SHOWN }

    void onConfirmation(TYPE type);
}
