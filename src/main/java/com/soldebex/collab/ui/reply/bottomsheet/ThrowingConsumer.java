package com.soldebex.collab.ui.reply.bottomsheet;

import f.b.a0.c_2;

/**
 * Error handler that rethrows the received Throwable through BottomSheetReplyFragment.rethrow. A
 * non-Throwable argument fails the cast.
 */
public final class ThrowingConsumer implements c_2 {

    public static final ThrowingConsumer INSTANCE = new ThrowingConsumer();

    private ThrowingConsumer() {
    }

    @Override
    public final void accept(Object throwable) {
        BottomSheetReplyFragment.rethrow((Throwable) throwable);
    }
}
