/*
 * Models a server answer holding a status, a message that may be null and a list of daily
 * challenges, each challenge with a date, a tap-area string and two image links, together with
 * kotlinx.serialization serializers for both levels. The outer $serializer decodes status and
 * message itself and hands each list item to Challenge.$serializer through an ArrayListSerializer;
 * writing mirrors this through the two writeSelf methods. Both levels track the keys present in a
 * bit mask, and their masked constructors throw MissingFieldException for any absent key. Message
 * is the one nullable element, so it uses nullable encode and decode calls and a null guard in
 * hashCode.
 */
package info.velreto.machigaisagashi.data.webapi.response;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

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

@Serializable
public final class DailyChallengeConfigResponse {
	/**
	 * Static entry point, so callers reach the serializer as
	 * DailyChallengeConfigResponse.Companion.serializer().
	 */
	public static final Companion Companion = new Companion(null);
	private final String status;
	private final String message;
	private final List<Challenge> challenges;

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		public final KSerializer<DailyChallengeConfigResponse> serializer() {
			// Returns the shared singleton rather than building a new serializer on each call.
			return $serializer.INSTANCE;
		}
	}

	// Each bit of seen marks a field that was present in the input.
	public DailyChallengeConfigResponse(int seen, String status, String message, List challenges, SerializationConstructorMarker serializationConstructorMarker) {
		// Bit 1 is status, 2 message, 4 challenges. Message may hold null but its key must still
		// appear, so seen = 5 passes the status check and then throws for message.
		if ((seen & 1) == 0) {
			throw new MissingFieldException("status");
		}

		this.status = status;
		if ((seen & 2) == 0) {
			throw new MissingFieldException("message");
		}

		this.message = message;
		if ((seen & 4) == 0) {
			throw new MissingFieldException("challenges");
		}

		this.challenges = challenges;
	}

	/**
	 * The caller must open the structure first and close it afterwards. Status is written as a
	 * plain string, message through the nullable path so that null is emitted as a null value, and
	 * challenges as a list whose items go through Challenge.$serializer and therefore
	 * Challenge.writeSelf; indices 0 to 2 must match the descriptor.
	 */
	public static final void writeSelf(DailyChallengeConfigResponse self, CompositeEncoder output, SerialDescriptor serialDesc) {
		Intrinsics.checkNotNullParameter(self, "self");
		Intrinsics.checkNotNullParameter(output, "output");
		Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
		output.encodeStringElement(serialDesc, 0, self.status);
		output.encodeNullableSerializableElement(serialDesc, 1, StringSerializer.INSTANCE, self.message);
		output.encodeSerializableElement(serialDesc, 2, new ArrayListSerializer<>(DailyChallengeConfigResponse.Challenge.$serializer.INSTANCE), self.challenges);
	}

	public final List<Challenge> getChallenges() {
		return this.challenges;
	}

	public final String getMessage() {
		return this.message;
	}

	public final String getStatus() {
		return this.status;
	}

	/**
	 * Compares status, message and challenges in that order with null-tolerant areEqual; equality
	 * of the lists in turn relies on Challenge.equals for each item.
	 */
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (!(other instanceof DailyChallengeConfigResponse)) {
			return false;
		} else {
			DailyChallengeConfigResponse response = (DailyChallengeConfigResponse)other;
			if (!Intrinsics.areEqual(this.status, response.status)) {
				return false;
			} else if (!Intrinsics.areEqual(this.message, response.message)) {
				return false;
			} else {
				return Intrinsics.areEqual(this.challenges, response.challenges);
			}
		}
	}

	/**
	 * Combines the hashes with multiplier 31 in the order equals compares them, using 0 for a null
	 * message. For example, status hash 1, a null message and challenges hash 1 give (31 + 0) * 31
	 * + 1 = 962.
	 */
	public int hashCode() {
		int statusHash = this.status.hashCode() * 31;
		String message = this.message;
		int messageHash;
		if (message == null) {
			messageHash = 0;
		} else {
			messageHash = message.hashCode();
		}

		return ((statusHash + messageHash) * 31 + this.challenges.hashCode());
	}

	public String toString() {
		return "DailyChallengeConfigResponse(status=" + this.status + ", message=" + this.message + ", challenges=" + this.challenges + ")";
	}

	/**
	 * Singleton serializer reached through INSTANCE and Companion.serializer(); its descriptor is
	 * built once, in the static block.
	 */
	public static final class $serializer implements GeneratedSerializer<DailyChallengeConfigResponse> {
		public static final $serializer INSTANCE = new $serializer();
		public static final SerialDescriptor descriptor;

		private $serializer() {
		}

		private static SerialDescriptor descriptor() {
			// Three elements, each marked non-optional, so all three keys are required; for
			// message the value may be null, but the key may not be absent.
			PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("info.velreto.machigaisagashi.data.webapi.response.DailyChallengeConfigResponse", INSTANCE, 3);
			generatedDescriptor.addElement("status", false);
			generatedDescriptor.addElement("message", false);
			generatedDescriptor.addElement("challenges", false);

			return generatedDescriptor;
		}

		public KSerializer<?>[] childSerializers() {
			StringSerializer stringSerializer = StringSerializer.INSTANCE;
			// The nullable wrapper at index 1 matches the nullable calls in writeSelf and
			// deserialize. The list at index 2 delegates each item to the Challenge serializer.
			return new KSerializer[]{stringSerializer, BuiltinSerializersKt.getNullable(stringSerializer), new ArrayListSerializer<>(DailyChallengeConfigResponse.Challenge.$serializer.INSTANCE)};
		}

		public DailyChallengeConfigResponse deserialize(Decoder decoder) {
			SerialDescriptor serialDescriptor = getDescriptor();
			Intrinsics.checkNotNullParameter(decoder, "decoder");
			CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
			boolean sequential = composite.decodeSequentially();
			Object status = null;
			Object message = null;
			Object challenges = null;
			int seen = 0;
			// When the decoder reports that elements come in declaration order, the three are read
			// straight through and seen is set to 7, bits 1, 2 and 4 together.
			if (sequential) {
				status = composite.decodeStringElement(serialDescriptor, 0);
				message = composite.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, null);
				challenges = composite.decodeSerializableElement(serialDescriptor, 2, new ArrayListSerializer<>(Challenge.$serializer.INSTANCE), null);
				seen = 7;
			} else {
				boolean decoding = true;

				// In keyed mode, each turn of the loop resets the two scratch locals, decodes the
				// element named by the index into its local and sets that element's bit. The index
				// -1 leaves the loop, and any index outside 0 to 2 throws UnknownFieldException.
				while(decoding) {
					Object decodedChallenges = null;
					Object decodedMessage = null;
					int index = composite.decodeElementIndex(serialDescriptor);
					switch (index) {
						case 0:
							status = composite.decodeStringElement(serialDescriptor, 0);
							seen |= 1;
							break;
						case 1:
							// The earlier message is passed in as the old value, so a repeated
							// message key replaces the first one.
							decodedMessage = composite.decodeNullableSerializableElement(serialDescriptor, 1, StringSerializer.INSTANCE, (String) message);
							seen |= 2;
							message = decodedMessage;
							break;
						case 2:
							// Each list item is decoded by Challenge.$serializer, so one challenge
							// lacking any of its four keys makes the whole response fail with
							// MissingFieldException.
							decodedChallenges = composite.decodeSerializableElement(serialDescriptor, 2, new ArrayListSerializer(Challenge.$serializer.INSTANCE), challenges);
							seen |= 4;
							challenges = decodedChallenges;
							break;
						case -1:
							decoding = false;
							break;
						default:
							throw new UnknownFieldException(index);
					}
				}
			}

			// Closes the structure before construction, so missing keys are reported only after
			// the whole object has been read.
			composite.endStructure(serialDescriptor);

			// The Object-typed locals are cast here. An absent key leaves its local null and its
			// bit clear, and the constructor rejects it.
			return new DailyChallengeConfigResponse(seen, (String) status, (String) message, (List) challenges, null);
		}

		@Override
		public SerialDescriptor getDescriptor() {
			return descriptor;
		}

		public void serialize(Encoder encoder, DailyChallengeConfigResponse value) {
			SerialDescriptor serialDescriptor = getDescriptor();
			Intrinsics.checkNotNullParameter(encoder, "encoder");
			Intrinsics.checkNotNullParameter(value, "value");
			CompositeEncoder composite = encoder.beginStructure(serialDescriptor);
			// Delegates to writeSelf between beginStructure and endStructure, so field order is
			// defined in one place.
			DailyChallengeConfigResponse.writeSelf(value, composite, serialDescriptor);
			composite.endStructure(serialDescriptor);
		}

		public KSerializer<?>[] typeParametersSerializers() {
			// Takes the library default, because the class has no type parameters.
			return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
		}

		static {
			// Runs after INSTANCE has been assigned, because the static fields are initialised in
			// declaration order and the descriptor holds INSTANCE.
			descriptor = descriptor();
		}
	}

	/**
	 * One entry of the challenges list, with four required string fields and its own serializer,
	 * which the outer serializer uses for every list item in both directions.
	 */
	@Serializable
	public static final class Challenge {
		/**
		 * Static entry point for the item serializer, mirroring the outer class.
		 */
		public static final DailyChallengeConfigResponse.Challenge.Companion Companion = new DailyChallengeConfigResponse.Challenge.Companion(null);
		private final String date;
		private final String tapArea;
		private final String image1Url;
		private final String image2Url;

		public static final class Companion {
			private Companion() {
			}

			public Companion(DefaultConstructorMarker marker) {
				this();
			}

			public final KSerializer<DailyChallengeConfigResponse.Challenge> serializer() {
				return DailyChallengeConfigResponse.Challenge.$serializer.INSTANCE;
			}
		}

		// Each bit of seen marks a field that was present in the input.
		public Challenge(int seen, String date, String tapArea, String image1Url, String image2Url, SerializationConstructorMarker serializationConstructorMarker) {
			// Bits are 1 date, 2 tap_areas, 4 image1_url, 8 image2_url. The exception carries the
			// serial key, not the field name, so a missing tap area is reported as tap_areas; seen
			// = 13 stores date, then throws there.
			if ((seen & 1) == 0) {
				throw new MissingFieldException("date");
			}

			this.date = date;
			if ((seen & 2) == 0) {
				throw new MissingFieldException("tap_areas");
			}

			this.tapArea = tapArea;
			if ((seen & 4) == 0) {
				throw new MissingFieldException("image1_url");
			}

			this.image1Url = image1Url;
			if ((seen & 8) == 0) {
				throw new MissingFieldException("image2_url");
			}

			this.image2Url = image2Url;
		}

		/**
		 * Writes the four strings at indices 0 to 3. No nested serializers are needed because
		 * every field is a plain string.
		 */
		public static final void writeSelf(DailyChallengeConfigResponse.Challenge self, CompositeEncoder output, SerialDescriptor serialDesc) {
			Intrinsics.checkNotNullParameter(self, "self");
			Intrinsics.checkNotNullParameter(output, "output");
			Intrinsics.checkNotNullParameter(serialDesc, "serialDesc");
			output.encodeStringElement(serialDesc, 0, self.date);
			output.encodeStringElement(serialDesc, 1, self.tapArea);
			output.encodeStringElement(serialDesc, 2, self.image1Url);
			output.encodeStringElement(serialDesc, 3, self.image2Url);
		}

		public final String getImage1Url() {
			return this.image1Url;
		}

		public final String getImage2Url() {
			return this.image2Url;
		}

		public final String getTapArea() {
			return this.tapArea;
		}

		/**
		 * Compares date, tapArea, image1Url and image2Url in order with null-tolerant areEqual,
		 * stopping at the first difference.
		 */
		public boolean equals(Object other) {
			if (this == other) {
				return true;
			} else if (!(other instanceof DailyChallengeConfigResponse.Challenge)) {
				return false;
			} else {
				DailyChallengeConfigResponse.Challenge challenge = (DailyChallengeConfigResponse.Challenge)other;
				if (!Intrinsics.areEqual(this.date, challenge.date)) {
					return false;
				} else if (!Intrinsics.areEqual(this.tapArea, challenge.tapArea)) {
					return false;
				} else if (!Intrinsics.areEqual(this.image1Url, challenge.image1Url)) {
					return false;
				} else {
					return Intrinsics.areEqual(this.image2Url, challenge.image2Url);
				}
			}
		}

		public int hashCode() {
			// Folds the four string hashes with multiplier 31 in the order equals compares them.
			// For example, four hashes of 1 give ((1 * 31 + 1) * 31 + 1) * 31 + 1 = 30784.
			return (((this.date.hashCode() * 31 + this.tapArea.hashCode()) * 31 + this.image1Url.hashCode()) * 31 + this.image2Url.hashCode());
		}

		public String toString() {
			return "Challenge(date=" + this.date + ", tapArea=" + this.tapArea + ", image1Url=" + this.image1Url + ", image2Url=" + this.image2Url + ")";
		}

		/**
		 * Singleton item serializer shared by Companion and by the outer ArrayListSerializer; its
		 * descriptor is built once, in the static block.
		 */
		public static final class $serializer implements GeneratedSerializer<DailyChallengeConfigResponse.Challenge> {
			public static final DailyChallengeConfigResponse.Challenge.$serializer INSTANCE = new DailyChallengeConfigResponse.Challenge.$serializer();
			public static final SerialDescriptor descriptor;

			private $serializer() {
			}

			private static SerialDescriptor descriptor() {
				// Four required elements; the count passed here must equal the number of
				// addElement calls below.
				PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("info.velreto.machigaisagashi.data.webapi.response.DailyChallengeConfigResponse.Challenge", INSTANCE, 4);
				generatedDescriptor.addElement("date", false);
				// The field tapArea is read and written under the key tap_areas; changing this
				// name breaks matching with existing input.
				generatedDescriptor.addElement("tap_areas", false);
				generatedDescriptor.addElement("image1_url", false);
				generatedDescriptor.addElement("image2_url", false);

				return generatedDescriptor;
			}

			public KSerializer<?>[] childSerializers() {
				StringSerializer stringSerializer = StringSerializer.INSTANCE;
				// All four children share the one string serializer, in index order.
				return (KSerializer<?>[]) (new KSerializer[]{stringSerializer, stringSerializer, stringSerializer, stringSerializer});
			}

			public DailyChallengeConfigResponse.Challenge deserialize(Decoder decoder) {
				SerialDescriptor serialDescriptor = getDescriptor();
				Intrinsics.checkNotNullParameter(decoder, "decoder");
				CompositeDecoder composite = decoder.beginStructure(serialDescriptor);
				boolean sequential = composite.decodeSequentially();
				String image2Url = null;
				String tapArea = null;
				String image1Url = null;
				String date = null;
				int seen = 0;
				// When the decoder reports that elements come in declaration order, the four
				// strings are read straight through and seen is set to 15, bits 1 to 8 together.
				if (sequential) {
					date = composite.decodeStringElement(serialDescriptor, 0);
					tapArea = composite.decodeStringElement(serialDescriptor, 1);
					image1Url = composite.decodeStringElement(serialDescriptor, 2);
					image2Url = composite.decodeStringElement(serialDescriptor, 3);
					seen = 15;
				} else {
					boolean decoding = true;

					// In keyed mode, each index fills its local and sets its bit, and a repeated
					// key overwrites the earlier value. The index -1 ends the object, and any
					// index outside 0 to 3 throws UnknownFieldException.
					while(decoding) {
						int index = composite.decodeElementIndex(serialDescriptor);
						switch (index) {
							case 0:
								date = composite.decodeStringElement(serialDescriptor, 0);
								seen |= 1;
								break;
							case 1:
								tapArea = composite.decodeStringElement(serialDescriptor, 1);
								seen |= 2;
								break;
							case 2:
								image1Url = composite.decodeStringElement(serialDescriptor, 2);
								seen |= 4;
								break;
							case 3:
								image2Url = composite.decodeStringElement(serialDescriptor, 3);
								seen |= 8;
								break;
							case -1:
								decoding = false;
								break;
							default:
								throw new UnknownFieldException(index);
						}
					}
				}

				// Closes the structure before construction, so a missing key is reported only
				// after the whole item has been read.
				composite.endStructure(serialDescriptor);

				// The locals are already typed String, so no casts are needed. A missing key
				// leaves its bit clear for the constructor to reject.
				return new DailyChallengeConfigResponse.Challenge(seen, date, tapArea, image1Url, image2Url, null);
			}

			@Override
			public SerialDescriptor getDescriptor() {
				return descriptor;
			}

			public void serialize(Encoder encoder, DailyChallengeConfigResponse.Challenge value) {
				SerialDescriptor serialDescriptor = getDescriptor();
				Intrinsics.checkNotNullParameter(encoder, "encoder");
				Intrinsics.checkNotNullParameter(value, "value");
				CompositeEncoder composite = encoder.beginStructure(serialDescriptor);
				// Delegates to writeSelf between beginStructure and endStructure, so field order
				// is defined in one place.
				DailyChallengeConfigResponse.Challenge.writeSelf(value, composite, serialDescriptor);
				composite.endStructure(serialDescriptor);
			}

			public KSerializer<?>[] typeParametersSerializers() {
				// Takes the library default, because the class has no type parameters.
				return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
			}

			static {
				// Runs after INSTANCE has been assigned, because the descriptor is built with a
				// reference to INSTANCE.
				descriptor = descriptor();
			}
		}
	}
}
