/*
 * Holds the eight strings of one recommended app and converts them to and from
 * kotlinx.serialization formats. $serializer describes eight required string elements in KEYS
 * order. deserialize collects the values into an array together with a bitmask of the keys it met,
 * and the serialization constructor then checks that mask. serialize writes the eight values from
 * toArray in the same order. equals, hashCode and toString also go through toArray, so KEYS,
 * toArray and the constructor's parameter order must stay aligned.
 */
package info.velreto.machigaisagashi.data.webapi.response;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The app recommended on the top screen. All eight keys are required strings, in snake_case on the
 * wire (package_name, thumbnail_url, ...).
 */
@Serializable
public final class RecommendedAppResponse {
    /**
     * Companion.serializer() returns the shared $serializer, through which kotlinx.serialization
     * reads and writes this class.
     */
    public static final Companion Companion = new Companion(null);
    // Element order: the index of each key in KEYS is its descriptor index and its bit in seen.
    private static final String[] KEYS = {"package_name", "thumbnail_url", "icon_url", "title", "caption", "description", "positive_button_title", "negative_button_title"};
    private final String packageName;
    private final String thumbnailUrl;
    private final String iconUrl;
    private final String title;
    private final String caption;
    private final String description;
    private final String positiveButtonTitle;
    private final String negativeButtonTitle;

    // Used by the serializer; each bit of seen marks a field that was present in the input.
    public RecommendedAppResponse(int seen, String packageName, String thumbnailUrl, String iconUrl, String title, String caption, String description, String positiveButtonTitle, String negativeButtonTitle, SerializationConstructorMarker serializationConstructorMarker) {
        // Checks run in index order, so only the first absent key is reported.
        for (int i = 0; i < KEYS.length; i++) {
            // A complete mask for eight keys is 255. With seen = 253 (bit 1 clear), this throws
            // MissingFieldException for "thumbnail_url".
            if ((seen & (1 << i)) == 0) {
                throw new MissingFieldException(KEYS[i]);
            }
        }
        // Fields are assigned only once every key has been seen.
        this.packageName = packageName;
        this.thumbnailUrl = thumbnailUrl;
        this.iconUrl = iconUrl;
        this.title = title;
        this.caption = caption;
        this.description = description;
        this.positiveButtonTitle = positiveButtonTitle;
        this.negativeButtonTitle = negativeButtonTitle;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker parameter only tells this constructor apart from the private one; the
         * Companion field is built through it with null.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final KSerializer<RecommendedAppResponse> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getCaption() {
        return this.caption;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getPositiveButtonTitle() {
        return this.positiveButtonTitle;
    }

    public final String getNegativeButtonTitle() {
        return this.negativeButtonTitle;
    }

    @Override
    public boolean equals(Object obj) {
        // Two instances are equal when all eight strings match position by position; Arrays.equals
        // accepts null elements.
        return this == obj || (obj instanceof RecommendedAppResponse && Arrays.equals(toArray(), ((RecommendedAppResponse) obj).toArray()));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(toArray());
    }

    @Override
    public String toString() {
        // Prints the eight values in element order inside brackets.
        return "RecommendedAppResponse(" + Arrays.toString(toArray()) + ')';
    }

    // The values in element order.
    private String[] toArray() {
        return new String[]{packageName, thumbnailUrl, iconUrl, title, caption, description, positiveButtonTitle, negativeButtonTitle};
    }

    public static final class $serializer implements GeneratedSerializer<RecommendedAppResponse> {
        public static final $serializer INSTANCE;
        public static final SerialDescriptor descriptor;

        static {
            $serializer instance = new $serializer();
            INSTANCE = instance;
            // The serial name is the fully qualified class name, and the element count comes from
            // KEYS.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("info.velreto.machigaisagashi.data.webapi.response.RecommendedAppResponse", instance, KEYS.length);
            for (String key : KEYS) {
                // false marks each element as required.
                pluginGeneratedSerialDescriptor.addElement(key, false);
            }
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        /**
         * Writes the elements at indexes 0 to 7, in KEYS order.
         */
        public void serialize(Encoder encoder, RecommendedAppResponse recommendedAppResponse) {
            SerialDescriptor descriptor = getDescriptor();
            CompositeEncoder beginStructure = encoder.beginStructure(descriptor);
            String[] values = recommendedAppResponse.toArray();
            for (int i = 0; i < KEYS.length; i++) {
                beginStructure.encodeStringElement(descriptor, i, values[i]);
            }
            beginStructure.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            KSerializer<?>[] serializers = new KSerializer[KEYS.length];
            // Every element is a plain String.
            Arrays.fill(serializers, StringSerializer.INSTANCE);
            return serializers;
        }

        @Override
        public RecommendedAppResponse deserialize(Decoder decoder) {
            SerialDescriptor descriptor = getDescriptor();
            CompositeDecoder beginStructure = decoder.beginStructure(descriptor);
            String[] values = new String[KEYS.length];
            int seen = 0;
            // When the decoder reads elements strictly in descriptor order, all eight are read
            // directly and the mask is set to (1 << 8) - 1 = 255.
            if (beginStructure.decodeSequentially()) {
                for (int i = 0; i < KEYS.length; i++) {
                    values[i] = beginStructure.decodeStringElement(descriptor, i);
                }
                seen = (1 << KEYS.length) - 1;
            } else {
                // Otherwise indexes arrive in input order until -1 ends the structure; any other
                // index outside 0 to 7 raises UnknownFieldException.
                for (int index = beginStructure.decodeElementIndex(descriptor); index != -1; index = beginStructure.decodeElementIndex(descriptor)) {
                    if (index < 0 || index >= KEYS.length) {
                        throw new UnknownFieldException(index);
                    }
                    values[index] = beginStructure.decodeStringElement(descriptor, index);
                    // A repeated key overwrites the earlier value, and its bit stays set.
                    seen |= 1 << index;
                }
            }
            beginStructure.endStructure(descriptor);
            // The constructor throws for the first key whose bit is missing, so a partial input
            // never yields an instance.
            return new RecommendedAppResponse(seen, values[0], values[1], values[2], values[3], values[4], values[5], values[6], values[7], null);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            // The class has no type parameters, so the default from GeneratedSerializer is used.
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }
}
