/*
 * Holds the app configuration read from the web API: a list of notifications, a list of updates
 * and one recommended app. All three are optional and are null when absent. The nested serializer
 * maps the keys app_notifications, app_updates and recommend_app to these fields. It decodes
 * through the seen-mask constructor and writes fields back through write$Self. The Companion hands
 * out the single serializer instance. Instances are immutable and compare by value over all three
 * fields.
 */
package info.velreto.machigaisagashi.data.webapi.response;

import kotlinx.serialization.KSerializer;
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

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Serializable
public final class AppConfigResponse {
    public static final Companion Companion = new Companion(null);
    private final List<AppNotificationResponse> appNotifications;
    private final List<AppUpdateResponse> appUpdates;
    private final RecommendedAppResponse recommendedApp;

    public AppConfigResponse() {
        // Mask 7 sets bits 1, 2 and 4, so the delegated constructor replaces all three arguments
        // with null and yields an empty configuration.
        this(null, null, null, 7, null);
    }

    // Used by the serializer; each bit of seen marks a field that was present in the input.
    public AppConfigResponse(int seen, List appNotifications, List appUpdates, RecommendedAppResponse recommendedApp, SerializationConstructorMarker serializationConstructorMarker) {
        // Bit 1 is appNotifications, bit 2 is appUpdates and bit 4 is recommendedApp. A clear bit
        // leaves that field null whatever was passed. For example, seen 5 keeps appNotifications
        // and recommendedApp but sets appUpdates to null.
        if ((seen & 1) == 0) {
            this.appNotifications = null;
        } else {
            this.appNotifications = appNotifications;
        }
        if ((seen & 2) == 0) {
            this.appUpdates = null;
        } else {
            this.appUpdates = appUpdates;
        }
        if ((seen & 4) == 0) {
            this.recommendedApp = null;
        } else {
            this.recommendedApp = recommendedApp;
        }
    }

    public AppConfigResponse(List<AppNotificationResponse> appNotifications, List<AppUpdateResponse> appUpdates, RecommendedAppResponse recommendedApp) {
        this.appNotifications = appNotifications;
        this.appUpdates = appUpdates;
        this.recommendedApp = recommendedApp;
    }

    /**
     * This is the default-argument form, where a set bit means "use the default (null)", the
     * opposite sense from seen. For example, mask 2 keeps appNotifications and recommendedApp and
     * sets appUpdates to null.
     */
    public AppConfigResponse(List appNotifications, List appUpdates, RecommendedAppResponse recommendedApp, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? null : appNotifications, (mask & 2) != 0 ? null : appUpdates, (mask & 4) != 0 ? null : recommendedApp);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns the shared serializer that callers hand to a format's encode and decode calls
         * for this type.
         */
        public final KSerializer<AppConfigResponse> serializer() {
            return $serializer.INSTANCE;
        }
    }

    public final List<AppNotificationResponse> getAppNotifications() {
        return this.appNotifications;
    }

    public final List<AppUpdateResponse> getAppUpdates() {
        return this.appUpdates;
    }

    public final RecommendedAppResponse getRecommendedApp() {
        return this.recommendedApp;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppConfigResponse)) {
            return false;
        }
        AppConfigResponse appConfigResponse = (AppConfigResponse) obj;
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so two
        // responses that both lack a field still match on it.
        if (!Intrinsics.areEqual(this.appNotifications, appConfigResponse.appNotifications)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.appUpdates, appConfigResponse.appUpdates)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.recommendedApp, appConfigResponse.recommendedApp)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Computes (h(appNotifications)*31 + h(appUpdates))*31 + h(recommendedApp), with 0 for a
        // null field. For example, hashes 1, 2 and 3 give (31+2)*31+3 = 1026, and an all-null
        // response hashes to 0. This stays consistent with equals.
        List<AppNotificationResponse> notifications = this.appNotifications;
        int recommendedHash = 0;
        int notificationsHash = (notifications == null ? 0 : notifications.hashCode()) * 31;
        List<AppUpdateResponse> updates = this.appUpdates;
        int partialHash = (notificationsHash + (updates == null ? 0 : updates.hashCode())) * 31;
        RecommendedAppResponse recommended = this.recommendedApp;
        if (recommended != null) {
            recommendedHash = recommended.hashCode();
        }
        return partialHash + recommendedHash;
    }

    @Override
    public String toString() {
        return "AppConfigResponse(appNotifications=" + this.appNotifications + ", appUpdates=" + this.appUpdates + ", recommendedApp=" + this.recommendedApp + ')';
    }

    /**
     * Singleton that describes the three-element structure and converts between encoders or
     * decoders and AppConfigResponse.
     */
    public static final class $serializer implements GeneratedSerializer<AppConfigResponse> {
        public static final $serializer INSTANCE;
        public static final SerialDescriptor descriptor;

        static {
            $serializer instance = new $serializer();
            INSTANCE = instance;
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("info.velreto.machigaisagashi.data.webapi.response.AppConfigResponse", instance, 3);
            // Each element is marked optional, so a missing key decodes as null instead of
            // failing. The order of addElement calls fixes indices 0 to 2, which deserialize and
            // write$Self rely on. The serial key recommend_app differs from the field name
            // recommendedApp.
            pluginGeneratedSerialDescriptor.addElement("app_notifications", true);
            pluginGeneratedSerialDescriptor.addElement("app_updates", true);
            pluginGeneratedSerialDescriptor.addElement("recommend_app", true);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public void serialize(Encoder encoder, AppConfigResponse appConfigResponse) {
            SerialDescriptor descriptor = getDescriptor();
            CompositeEncoder beginStructure = encoder.beginStructure(descriptor);
            AppConfigResponse.write$Self(appConfigResponse, beginStructure, descriptor);
            beginStructure.endStructure(descriptor);
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // All three serializers are nullable wrappers, matching fields that may hold null.
            // Their order must match the element indices.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(new ArrayListSerializer(AppNotificationResponse.$serializer.INSTANCE)), BuiltinSerializersKt.getNullable(new ArrayListSerializer(AppUpdateResponse.$serializer.INSTANCE)), BuiltinSerializersKt.getNullable(RecommendedAppResponse.$serializer.INSTANCE)};
        }

        @Override
        public AppConfigResponse deserialize(Decoder decoder) {
            List appUpdates;
            List appNotifications;
            RecommendedAppResponse recommendedAppResponse;
            int seen;
            SerialDescriptor descriptor = getDescriptor();
            CompositeDecoder beginStructure = decoder.beginStructure(descriptor);
            // When the decoder can supply elements in declared order, all three are read directly
            // and seen becomes 7, so every field keeps what was decoded.
            if (beginStructure.decodeSequentially()) {
                appNotifications = (List) beginStructure.decodeNullableSerializableElement(descriptor, 0, new ArrayListSerializer(AppNotificationResponse.$serializer.INSTANCE), null);
                appUpdates = (List) beginStructure.decodeNullableSerializableElement(descriptor, 1, new ArrayListSerializer(AppUpdateResponse.$serializer.INSTANCE), null);
                recommendedAppResponse = beginStructure.decodeNullableSerializableElement(descriptor, 2, RecommendedAppResponse.$serializer.INSTANCE, null);
                seen = 7;
            } else {
                List updates = null;
                RecommendedAppResponse recommended = null;
                boolean decoding = true;
                seen = 0;
                List notifications = null;
                // Otherwise elements arrive in any order until decodeElementIndex returns -1. Each
                // branch passes its previous value, so a repeated key replaces it, and sets that
                // field's bit in seen. An index above 2 throws UnknownFieldException.
                while (decoding) {
                    int decodeElementIndex = beginStructure.decodeElementIndex(descriptor);
                    if (decodeElementIndex == -1) {
                        decoding = false;
                    } else if (decodeElementIndex == 0) {
                        notifications = (List) beginStructure.decodeNullableSerializableElement(descriptor, 0, new ArrayListSerializer(AppNotificationResponse.$serializer.INSTANCE), notifications);
                        seen |= 1;
                    } else if (decodeElementIndex == 1) {
                        updates = (List) beginStructure.decodeNullableSerializableElement(descriptor, 1, new ArrayListSerializer(AppUpdateResponse.$serializer.INSTANCE), updates);
                        seen |= 2;
                    } else if (decodeElementIndex == 2) {
                        recommended = (RecommendedAppResponse) beginStructure.decodeNullableSerializableElement(descriptor, 2, RecommendedAppResponse.$serializer.INSTANCE, recommended);
                        seen |= 4;
                    } else {
                        throw new UnknownFieldException(decodeElementIndex);
                    }
                }
                recommendedAppResponse = recommended;
                appUpdates = updates;
                appNotifications = notifications;
            }
            // endStructure must come after every element read and before the object is built from
            // the collected values.
            beginStructure.endStructure(descriptor);
            return new AppConfigResponse(seen, appNotifications, appUpdates, recommendedAppResponse, null);
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }
    }

    /**
     * A field is written when it is non-null or when the format asks for defaults to be encoded.
     * Otherwise a null field is left out, which matches the optional elements on decode.
     */
    public static final void write$Self(AppConfigResponse appConfigResponse, CompositeEncoder compositeEncoder, SerialDescriptor serialDescriptor) {
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 0) || appConfigResponse.appNotifications != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 0, new ArrayListSerializer(AppNotificationResponse.$serializer.INSTANCE), appConfigResponse.appNotifications);
        }
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 1) || appConfigResponse.appUpdates != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 1, new ArrayListSerializer(AppUpdateResponse.$serializer.INSTANCE), appConfigResponse.appUpdates);
        }
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 2) || appConfigResponse.recommendedApp != null) {
            compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 2, RecommendedAppResponse.$serializer.INSTANCE, appConfigResponse.recommendedApp);
        }
    }
}
