/*
 * Chooses the coder registry the server starts from: an instance of a named provider class, or a
 * built-in provider with coders for String and Anything. The built-in Anything coder writes its
 * text through the object stream, so it needs the String coder in the same registry to be read
 * back.
 */
package com.solvozo.base.server.streamcoder;

import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICoderRegistryProvider;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.ServiceLoader;
import com.solvozo.base.shared.streamcoder.IStreamCoder;

import java.io.IOException;

public class ServerCoderRegistryProviderFactory {

    protected ServerCoderRegistryProviderFactory() {}

    /**
     * @return an instance of the named class, or, for null, a provider of a registry with the coders for String
     *         and Anything
     */
    public static ICoderRegistryProvider createCoderRegistryProvider(String className) {
        if (className != null) {
            return (ICoderRegistryProvider) ServiceLoader.newInstance(className);
        }
        return new ICoderRegistryProvider() {
            public CoderRegistry getCoderRegistry() {
                // Each call builds a new registry, so a caller registering more coders changes
                // only its own copy.
                CoderRegistry registry = new CoderRegistry();
                registry.registerCoder(String.class.getName(), new StringCoder());
                registry.registerCoder(Anything.class.getName(), new AnythingCoder());
                return registry;
            }
        };
    }

    private static class StringCoder implements IStreamCoder {
        private static final long serialVersionUID = 1L;

        public void writeObject(IObjectOutputStream out, Object object) throws IOException {
            out.writeString((String) object);
        }

        public Object readObject(IObjectInputStream in) throws IOException {
            return in.readString();
        }
    }

    private static class AnythingCoder implements IStreamCoder {
        private static final long serialVersionUID = 1L;

        public void writeObject(IObjectOutputStream out, Object object) throws IOException {
            // The text goes out as a full object, class name included, so a null text is written
            // as an empty class name and read back as an Anything with null text.
            out.writeObject(((Anything) object).getText());
        }

        public Object readObject(IObjectInputStream in) throws IOException {
            return new Anything((String) in.readObject());
        }
    }
}
