/*
 * Models an app-update answer (version strings, excluded SDK levels, an update type, a link, a
 * message and a button label) and carries a kotlinx.serialization serializer that reads and writes
 * it. Decoding runs through $serializer.deserialize, which reads each element into a local,
 * records in a bit mask which of the six arrived, and passes both to the masked constructor, which
 * throws for any absent field. Encoding goes through $serializer.serialize, which opens a
 * structure and lets writeSelf emit the six elements. Element indices 0 to 5 must agree across the
 * descriptor, writeSelf, childSerializers and deserialize.
 */
package info.velreto.machigaisagashi.data.webapi.response;

import app.update.UpdateType;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.EnumSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

@Serializable
public final class AppUpdateResponse {
	/**
	 * Static entry point, so callers reach the serializer as
	 * AppUpdateResponse.Companion.serializer().
	 */
	public static final Companion Companion = new Companion(null);
	private final List<String> versions;
	private final List<Integer> excludedSdkVersion;
	private final UpdateType type;
	private final String url;
	private final String message;
	private final String buttonTitle;

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		/**
		 * Returns the shared singleton rather than building a new serializer on each call.
		 */
		public final KSerializer<AppUpdateResponse> serializer() {
			return $serializer.INSTANCE;
		}
	}

	// Each bit of seen marks a field that was present in the input.
	public AppUpdateResponse(int seen, List versions, List excludedSdkVersion, UpdateType type, String url, String message, String buttonTitle, SerializationConstructorMarker serializationConstructorMarker) {
		// Bits follow element order: 1 versions, 2 excluded_sdk_version, 4 type, 8 url, 16
		// message, 32 button_title. For example, seen = 59 (every bit but 4) stores versions and
		// excludedSdkVersion, then throws for type before the later fields are assigned.
		if ((seen & 1) == 0) {
			throw new MissingFieldException("versions");
		}

		this.versions = versions;
		if ((seen & 2) == 0) {
			throw new MissingFieldException("excluded_sdk_version");
		}

		this.excludedSdkVersion = excludedSdkVersion;
		if ((seen & 4) == 0) {
			throw new MissingFieldException("type");
		}

		this.type = type;
		if ((seen & 8) == 0) {
			throw new MissingFieldException("url");
		}

		this.url = url;
		if ((seen & 16) == 0) {
			throw new MissingFieldException("message");
		}

		this.message = message;
		if ((seen & 32) == 0) {
			throw new MissingFieldException("button_title");
		}

		this.buttonTitle = buttonTitle;
	}

	/**
	 * The caller must have opened the structure and closes it afterwards. The three strings go
	 * through encodeStringElement directly, while the two lists and the enum need their own
	 * element serializers, matching those listed in childSerializers.
	 */
	public static final void writeSelf(AppUpdateResponse self, CompositeEncoder output, SerialDescriptor serialDesc) {
		Intrinsics.checkNotNullParameter(self, "self");
		Intrinsics.checkNotNullParameter(output, "output");
		Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
		output.encodeSerializableElement(serialDesc, 0, new ArrayListSerializer<>(StringSerializer.INSTANCE), self.versions);
		output.encodeSerializableElement(serialDesc, 1, new ArrayListSerializer<>(IntSerializer.INSTANCE), self.excludedSdkVersion);
		// Constants are matched against UpdateType.values() under the serial name given here, so
		// renaming or reordering constants changes what is written and read.
		output.encodeSerializableElement(serialDesc, 2, new EnumSerializer("info.velreto.machigaisagashi.constant.AppUpdateType", UpdateType.values()), self.type);
		output.encodeStringElement(serialDesc, 3, self.url);
		output.encodeStringElement(serialDesc, 4, self.message);
		output.encodeStringElement(serialDesc, 5, self.buttonTitle);
	}

	public final String getButtonTitle() {
		return this.buttonTitle;
	}

	public final List<Integer> getExcludedSdkVersion() {
		return this.excludedSdkVersion;
	}

	public final String getMessage() {
		return this.message;
	}

	public final UpdateType getType() {
		return this.type;
	}

	public final String getUrl() {
		return this.url;
	}

	/**
	 * Stops at the first differing field, in declaration order. The enum is compared by identity
	 * because each constant is a single instance, and the other fields go through null-tolerant
	 * areEqual.
	 */
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (!(other instanceof AppUpdateResponse)) {
			return false;
		} else {
			AppUpdateResponse response = (AppUpdateResponse)other;
			if (!Intrinsics.areEqual(this.versions, response.versions)) {
				return false;
			} else if (!Intrinsics.areEqual(this.excludedSdkVersion, response.excludedSdkVersion)) {
				return false;
			} else if (this.type != response.type) {
				return false;
			} else if (!Intrinsics.areEqual(this.url, response.url)) {
				return false;
			} else if (!Intrinsics.areEqual(this.message, response.message)) {
				return false;
			} else {
				return Intrinsics.areEqual(this.buttonTitle, response.buttonTitle);
			}
		}
	}

	public final List<String> getVersions() {
		return this.versions;
	}

	public int hashCode() {
		// Folds the six field hashes with multiplier 31 in the order equals compares them, so
		// equal objects hash alike; for example, versions hash 1 and excludedSdkVersion hash 2
		// give 1 * 31 + 2 = 33 after the first step.
		return (((((this.versions.hashCode() * 31 + this.excludedSdkVersion.hashCode()) * 31 + this.type.hashCode()) * 31 + this.url.hashCode()) * 31 + this.message.hashCode()) * 31 + this.buttonTitle.hashCode());
	}

	public String toString() {
		return "AppUpdateResponse(versions=" + this.versions + ", excludedSdkVersion=" + this.excludedSdkVersion + ", type=" + this.type + ", url=" + this.url + ", message=" + this.message + ", buttonTitle=" + this.buttonTitle + ")";
	}

	/**
	 * Singleton serializer reached through INSTANCE and Companion.serializer(); its descriptor is
	 * built once, in the static block.
	 */
	public static final class $serializer implements GeneratedSerializer<AppUpdateResponse> {
		public static final $serializer INSTANCE = new $serializer();
		public static final SerialDescriptor descriptor;

		private $serializer() {
		}

		private static SerialDescriptor descriptor() {
			// Six elements, each marked non-optional (false), so every key is required. The
			// snake-case serial names differ from the Java field names, and renaming them breaks
			// matching with existing input.
			PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("info.velreto.machigaisagashi.data.webapi.response.AppUpdateResponse", INSTANCE, 6);
			generatedDescriptor.addElement("versions", false);
			generatedDescriptor.addElement("excluded_sdk_version", false);
			generatedDescriptor.addElement("type", false);
			generatedDescriptor.addElement("url", false);
			generatedDescriptor.addElement("message", false);
			generatedDescriptor.addElement("button_title", false);

			return generatedDescriptor;
		}

		/**
		 * Per-element serializers in index order, for formats that inspect the structure. Indices
		 * 3 to 5 reuse the one string serializer.
		 */
		public KSerializer<?>[] childSerializers() {
			StringSerializer stringSerializer = StringSerializer.INSTANCE;
			return new KSerializer[]{new ArrayListSerializer<>(stringSerializer), new ArrayListSerializer<>(IntSerializer.INSTANCE), new EnumSerializer("info.velreto.machigaisagashi.constant.AppUpdateType", UpdateType.values()), stringSerializer, stringSerializer, stringSerializer};
		}

		public AppUpdateResponse deserialize(Decoder decoder) {
			SerialDescriptor serialDescriptor = getDescriptor();
			Intrinsics.checkNotNullParameter(decoder, "decoder");
			CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
			// When the decoder reports that elements come in declaration order, all six are read
			// straight through and seen is set to 63, the sum of bits 1 to 32.
			boolean sequential = composite.decodeSequentially();
			Object buttonTitle = null;
			String message = null;
			String url = null;
			Object type = null;
			Object excludedSdkVersion = null;
			Object versions = null;
			int seen = 0;
			if (sequential) {
				versions = composite.decodeSerializableElement(serialDescriptor, 0, new ArrayListSerializer<>(StringSerializer.INSTANCE), null);
				excludedSdkVersion = composite.decodeSerializableElement(serialDescriptor, 1, new ArrayListSerializer<>(IntSerializer.INSTANCE), null);
				type = composite.decodeSerializableElement(serialDescriptor, 2, new EnumSerializer("info.velreto.machigaisagashi.constant.AppUpdateType", UpdateType.values()), null);
				url = composite.decodeStringElement(serialDescriptor, 3);
				message = composite.decodeStringElement(serialDescriptor, 4);
				buttonTitle = composite.decodeStringElement(serialDescriptor, 5);
				seen = 63;
			} else {
				boolean decoding = true;

				// Otherwise keys may arrive in any order: each index fills its local and sets its
				// bit, -1 ends the object, and any other index throws UnknownFieldException. A
				// repeated key overwrites the earlier value; for lists and the enum, the previous
				// value is passed in as the old value.
				while(decoding) {
					int index = composite.decodeElementIndex(serialDescriptor);
					switch (index) {
						case -1:
							decoding = false;
							break;
						case 0:
							versions = composite.decodeSerializableElement(serialDescriptor, 0, new ArrayListSerializer(StringSerializer.INSTANCE), versions);
							seen |= 1;
							break;
						case 1:
							excludedSdkVersion = composite.decodeSerializableElement(serialDescriptor, 1, new ArrayListSerializer(IntSerializer.INSTANCE), excludedSdkVersion);
							seen |= 2;
							break;
						case 2:
							type = composite.decodeSerializableElement(serialDescriptor, 2, new EnumSerializer("info.velreto.machigaisagashi.constant.AppUpdateType", UpdateType.values()), type);
							seen |= 4;
							break;
						case 3:
							url = composite.decodeStringElement(serialDescriptor, 3);
							seen |= 8;
							break;
						case 4:
							message = composite.decodeStringElement(serialDescriptor, 4);
							seen |= 16;
							break;
						case 5:
							buttonTitle = composite.decodeStringElement(serialDescriptor, 5);
							seen |= 32;
							break;
						default:
							throw new UnknownFieldException(index);
					}
				}
			}

			// Closes the structure before construction, so a missing field is reported only after
			// the whole object has been read.
			composite.endStructure(serialDescriptor);

			// The Object-typed locals are cast here. A field absent from the input stays null, but
			// its bit also stays clear, so the constructor throws before storing it.
			return new AppUpdateResponse(seen, (List) versions, (List) excludedSdkVersion, (UpdateType) type, url, message, (String) buttonTitle, null);
		}

		@Override
		public SerialDescriptor getDescriptor() {
			return descriptor;
		}

		public void serialize(Encoder encoder, AppUpdateResponse value) {
			SerialDescriptor serialDescriptor = getDescriptor();
			Intrinsics.checkNotNullParameter(encoder, "encoder");
			Intrinsics.checkNotNullParameter(value, "value");
			CompositeEncoder composite = encoder.beginStructure(serialDescriptor);
			// Delegates to writeSelf between beginStructure and endStructure, so field order is
			// defined in one place.
			AppUpdateResponse.writeSelf(value, composite, serialDescriptor);
			composite.endStructure(serialDescriptor);
		}

		public KSerializer<?>[] typeParametersSerializers() {
			// Takes the library default, because the class has no type parameters.
			return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
		}

		static {
			// Runs after INSTANCE has been assigned, because the static fields are initialised in
			// declaration order and the descriptor is built with a reference to INSTANCE.
			descriptor = descriptor();
		}
	}
}
