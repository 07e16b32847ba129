/* Stand-in for the carrier one-key login SDK, which no registry serves (see PhoneNumberAuthHelper). */
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

/** Binds the views of a custom page layout once the SDK has inflated it. */
public abstract class AbstractPnsViewDelegate {

    public abstract void onViewCreated(View view);

    /** A view of the inflated page: none here, where no page is ever inflated. */
    public View findViewById(int id) {
        return null;
    }
}
