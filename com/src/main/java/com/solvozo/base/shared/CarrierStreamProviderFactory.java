/*
 * Chooses how the raw HTTP streams are wrapped before data is written: by an instance of a named
 * class or, by default, not at all.
 */
package com.solvozo.base.shared;

import com.solvozo.base.shared.internal.ServiceLoader;

import java.io.InputStream;
import java.io.OutputStream;

public final class CarrierStreamProviderFactory {

    private CarrierStreamProviderFactory() {}

    /**
     * @return an instance of the named class, or, for null, a provider that hands on the streams as they are
     */
    public static ICarrierStreamProvider createCarrierStreamProvider(String className) {
        if (className != null) {
            return (ICarrierStreamProvider) ServiceLoader.newInstance(className);
        }
        return new ICarrierStreamProvider() {
            public OutputStream getCarrierOutputStream(OutputStream out) {
                // Returning the same stream means closing the outer layer closes the raw stream as
                // well.
                return out;
            }

            public InputStream getCarrierInputStream(InputStream in) {
                return in;
            }
        };
    }
}
