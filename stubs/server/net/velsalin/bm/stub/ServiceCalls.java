package net.velsalin.bm.stub;

/**
 * Backend stand-in: consulting, hotlines, credit letters, fraud reports, receivables and the warning search.
 */
public class ServiceCalls implements Backend.Calls {

    @Override
    public void register(final Backend backend) throws Exception {
    }
}
