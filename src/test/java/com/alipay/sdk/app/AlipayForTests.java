package com.alipay.sdk.app;

/** Test code only: sets the Alipay stand-in to pay (it then sends the order's notify), or back to unpaid. */
public final class AlipayForTests {
    private AlipayForTests() {
    }

    public static void paid(boolean paid) {
        PayTask.testResultStatus = paid ? PayTask.PAID : PayTask.CANCELLED;
    }
}
