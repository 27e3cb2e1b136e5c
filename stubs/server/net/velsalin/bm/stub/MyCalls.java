package net.velsalin.bm.stub;

/**
 * Backend stand-in: the user's own records, profile, verification and replies.
 */
public class MyCalls implements Backend.Calls {

    @Override
    public void register(final Backend backend) throws Exception {
    }
}
