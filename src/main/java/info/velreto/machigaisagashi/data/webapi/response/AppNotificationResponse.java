/*
 * Holds one app notification from the configuration: a required message, an optional link url and
 * an optional list of version strings. The nested serializer reads the keys versions, url and
 * message into the seen-mask constructor. That constructor fills absent optional fields with null
 * and throws MissingFieldException when message is absent, so a decoded instance carries a
 * message. write$Self always writes message, and writes the other two only when set or when
 * defaults are requested. Equality covers all three fields.
 */
package info.velreto.machigaisagashi.data.webapi.response;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Serializable
public final class AppNotificationResponse {
    public static final Companion Companion = new Companion(null);
    private final String message;
    private final String url;
    private final List<String> versions;

    // Used by the serializer; each bit of seen marks a field that was present in the input.
    public AppNotificationResponse(int seen, List versions, String url, String message, SerializationConstructorMarker serializationConstructorMarker) {
        // Bit 1 is versions, bit 2 is url and bit 4 is message. For example, seen 4 yields null
        // versions and url with the given message, while any seen without bit 4, such as 3,
        // throws.
        if ((seen & 1) == 0) {
            this.versions = null;
        } else {
            this.versions = versions;
        }
        if ((seen & 2) == 0) {
            this.url = null;
        } else {
            this.url = url;
        }
        if ((seen & 4) == 0) {
            throw new MissingFieldException("message");
        }
        this.message = message;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final KSerializer<AppNotificationResponse> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getUrl() {
        return this.url;
    }

    public final List<String> getVersions() {
        return this.versions;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppNotificationResponse)) {
            return false;
        }
        AppNotificationResponse appNotificationResponse = (AppNotificationResponse) obj;
        // Intrinsics.areEqual is null-safe, so two notifications that both lack versions or url
        // still match on those fields.
        if (!Intrinsics.areEqual(this.versions, appNotificationResponse.versions)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, appNotificationResponse.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.message, appNotificationResponse.message)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Computes (h(versions)*31 + h(url))*31 + message.hashCode(), with 0 for a null versions
        // or url. For example, null versions, a url hash of 5 and a message hash of 7 give
        // (0+5)*31+7 = 162. message is dereferenced directly, so it must be set.
        List<String> versions = this.versions;
        int urlHash = 0;
        int versionsHash = (versions == null ? 0 : versions.hashCode()) * 31;
        String url = this.url;
        if (url != null) {
            urlHash = url.hashCode();
        }
        return ((versionsHash + urlHash) * 31) + this.message.hashCode();
    }

    @Override
    public String toString() {
        return "AppNotificationResponse(versions=" + this.versions + ", url=" + this.url + ", message=" + this.message + ')';
    }

    public static final class $serializer implements GeneratedSerializer<AppNotificationResponse> {
        public static final $serializer INSTANCE;
        public static final SerialDescriptor descriptor;

        static {
            $serializer instance = new $serializer();
            INSTANCE = instance;
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("info.velreto.machigaisagashi.data.webapi.response.AppNotificationResponse", instance, 3);
            pluginGeneratedSerialDescriptor.addElement("versions", true);
            pluginGeneratedSerialDescriptor.addElement("url", true);
            // message is the only element marked required, which is why a payload without it
            // reaches the MissingFieldException in the constructor.
            pluginGeneratedSerialDescriptor.addElement("message", false);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public void serialize(Encoder encoder, AppNotificationResponse appNotificationResponse) {
            SerialDescriptor descriptor = getDescriptor();
            CompositeEncoder beginStructure = encoder.beginStructure(descriptor);
            AppNotificationResponse.write$Self(appNotificationResponse, beginStructure, descriptor);
            beginStructure.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // versions and url use nullable wrappers, while message uses the plain string
            // serializer because its value cannot be null.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(new ArrayListSerializer(stringSerializer)), BuiltinSerializersKt.getNullable(stringSerializer), stringSerializer};
        }

        @Override
        public AppNotificationResponse deserialize(Decoder decoder) {
            String str;
            String url;
            List list;
            int seen;
            SerialDescriptor descriptor = getDescriptor();
            CompositeDecoder beginStructure = decoder.beginStructure(descriptor);
            // When the decoder supplies elements in declared order, all three are read directly
            // and seen becomes 7.
            if (beginStructure.decodeSequentially()) {
                list = (List) beginStructure.decodeNullableSerializableElement(descriptor, 0, new ArrayListSerializer(StringSerializer.INSTANCE), null);
                url = beginStructure.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, null);
                str = beginStructure.decodeStringElement(descriptor, 2);
                seen = 7;
            } else {
                List versions = null;
                String message = null;
                boolean decoding = true;
                String decodedUrl = null;
                seen = 0;
                // Elements arrive in any order, -1 ends the loop and an unknown index throws.
                // message is read with decodeStringElement, so a present message is non-null. If
                // message never appears, bit 4 stays clear and the constructor throws.
                while (decoding) {
                    int decodeElementIndex = beginStructure.decodeElementIndex(descriptor);
                    if (decodeElementIndex == -1) {
                        decoding = false;
                    } else if (decodeElementIndex == 0) {
                        versions = (List) beginStructure.decodeNullableSerializableElement(descriptor, 0, new ArrayListSerializer(StringSerializer.INSTANCE), versions);
                        seen |= 1;
                    } else if (decodeElementIndex == 1) {
                        decodedUrl = (String) beginStructure.decodeNullableSerializableElement(descriptor, 1, StringSerializer.INSTANCE, decodedUrl);
                        seen |= 2;
                    } else if (decodeElementIndex == 2) {
                        message = beginStructure.decodeStringElement(descriptor, 2);
                        seen |= 4;
                    } else {
                        throw new UnknownFieldException(decodeElementIndex);
                    }
                }
                str = message;
                url = decodedUrl;
                list = versions;
            }
            beginStructure.endStructure(descriptor);
            return new AppNotificationResponse(seen, list, url, str, null);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }

    public static final void write$Self(AppNotificationResponse appNotificationResponse, CompositeEncoder compositeEncoder, SerialDescriptor serialDescriptor) {
        // An optional field is written only when it is non-null or when the format asks for
        // defaults, so null fields are left out.
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 0) || appNotificationResponse.versions != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 0, new ArrayListSerializer(StringSerializer.INSTANCE), appNotificationResponse.versions);
        }
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 1) || appNotificationResponse.url != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, appNotificationResponse.url);
        }
        // message is written every time, without the default check used for the optional fields.
        compositeEncoder.encodeStringElement(serialDescriptor, 2, appNotificationResponse.message);
    }
}
