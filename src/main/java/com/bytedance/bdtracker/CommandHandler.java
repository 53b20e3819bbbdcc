/*
 * Handles a report command by passing its key and value to w.i().a, then handing a new
 * ReportCommandTask to d0.b.
 */
package com.bytedance.bdtracker;

final class CommandHandler extends BaseCommandHandler {
    CommandHandler(com.vivo.push.f0 command) {
        super(command);
    }

    @Override
    protected final void handle(com.vivo.push.f0 command) {
        // Any command that is not a ReportCommand throws ClassCastException here.
        ReportCommand reportCommand = (ReportCommand) command;
        com.vivo.push.w.i().a(reportCommand.getKey(), reportCommand.getValue(), new Object[0]);
        com.vivo.push.d0.b(new ReportCommandTask(this, reportCommand));
    }
}
