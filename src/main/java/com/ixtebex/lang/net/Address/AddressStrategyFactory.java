/*
 * Maps each AddressType to one strategy instance built when the class loads, so every caller of
 * strategyFor with the same type shares one address list and its failures.
 */
package com.ixtebex.lang.net.Address;

public class AddressStrategyFactory {
    private static AddressStrategy normalStrategy = new NormalAddressStrategy();
    private static AddressStrategy slowStrategy = new SlowAddressStrategy();
    private static AddressStrategy wupStrategy = new WupAddressStrategy();
    private static AddressStrategy resStrategy = new ResAddressStrategy();

    public static AddressStrategy strategyFor(AddressType addressType) {
        // Stays null for a null type.
        AddressStrategy ret = null;

        if (addressType == AddressType.SLOW) {
            ret = slowStrategy;
        } else if (addressType == AddressType.NORMAL) {
            ret = normalStrategy;
        } else if (addressType == AddressType.WUP) {
            ret = wupStrategy;
        } else if (addressType == AddressType.RES) {
            ret = resStrategy;
        }

        return ret;
    }
}
