package entities;

/**
 * The centre chosen within a chain.
 */
public class ChainInfo {
    public int centerId;
    public int centerCode;
}
