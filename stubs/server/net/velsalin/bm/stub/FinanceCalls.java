package net.velsalin.bm.stub;

/**
 * Backend stand-in: loan applications and their handling.
 */
public class FinanceCalls implements Backend.Calls {

    @Override
    public void register(final Backend backend) throws Exception {
    }
}
