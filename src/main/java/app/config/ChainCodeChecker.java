/*
 * Reports whether an integer is one of four fixed codes; any other value gives false.
 */
package app.config;

public abstract class ChainCodeChecker {
    public static boolean isSpecialCode(int i) {
        return i == 5212 || i == 5242 || i == 9212 || i == 9242;
    }
}
