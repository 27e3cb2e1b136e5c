package net.velsalin.bm.stub;

/**
 * Backend stand-in: warnings, industry news, organisations, subscriptions and tip-offs.
 */
public class NewsCalls implements Backend.Calls {

    @Override
    public void register(final Backend backend) throws Exception {
    }
}
