package net.velsalin.bm.stub;

/**
 * Backend stand-in: the home feed (news and the user's receivable reminders).
 */
public class HomeCalls implements Backend.Calls {

    @Override
    public void register(final Backend backend) throws Exception {
    }
}
