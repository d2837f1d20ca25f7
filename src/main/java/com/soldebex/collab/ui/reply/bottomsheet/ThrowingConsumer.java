/*
 * Error handler for Rx subscriptions. It rethrows each error it receives, wrapped in a
 * RuntimeException, through BottomSheetReplyFragment.rethrow.
 */
package com.soldebex.collab.ui.reply.bottomsheet;

import io.reactivex.functions.Consumer;

public final class ThrowingConsumer implements Consumer {

    public static final ThrowingConsumer INSTANCE = new ThrowingConsumer();

    private ThrowingConsumer() {
    }

    @Override
    public final void accept(Object throwable) {
        // The raw Consumer type makes the cast necessary; an argument that is not a Throwable
        // throws ClassCastException.
        BottomSheetReplyFragment.rethrow((Throwable) throwable);
    }
}
