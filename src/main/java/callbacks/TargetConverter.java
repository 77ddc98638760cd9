/*
 * Kotlin function with no fields that casts its input to Target and converts it with
 * ProviderBindings.convertTarget; INSTANCE is created once in the static initializer.
 */
package callbacks;

import kotlin.jvm.functions.Function1;

import model.Target;

public class TargetConverter implements Function1 {

    public static final TargetConverter INSTANCE;

    @Override
    public Object invoke(Object object) {
        return ProviderBindings.convertTarget((Target) object);
    }

    static {
        INSTANCE = new TargetConverter();
    }
}
