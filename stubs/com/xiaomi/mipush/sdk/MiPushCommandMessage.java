/*
 * Stand-in for the Xiaomi push SDK and its Umeng bridge (com.xiaomi.mipush.sdk,
 * org.android.agoo.xiaomi), which no reachable registry serves. Push is a service that
 * can't be had here: registration reports nothing and nothing is ever pushed.
 */
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private final String command;
    private final List<String> commandArguments;
    private final long resultCode;

    public MiPushCommandMessage(String command, List<String> commandArguments, long resultCode) {
        this.command = command;
        this.commandArguments = commandArguments;
        this.resultCode = resultCode;
    }

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }
}
