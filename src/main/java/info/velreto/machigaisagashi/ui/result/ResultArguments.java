package info.velreto.machigaisagashi.ui.result;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.Date;

/**
 * Closed set of results for the result screen, passed as a Parcelable extra: a numbered question
 * or a daily challenge.
 */
@Keep
public abstract class ResultArguments implements Parcelable {
    /**
     * Private constructor keeps NormalArguments and DailyChallengeArguments as the only subclasses.
     */
    private ResultArguments() {}

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    public static final class NormalArguments extends ResultArguments {
        /**
         * Android finds the CREATOR by reflection, so it must stay a public static field with this
         * exact name.
         */
        public static final Parcelable.Creator<NormalArguments> CREATOR = new Parcelable.Creator<NormalArguments>() {
            @Override
            public NormalArguments createFromParcel(Parcel parcel) {
                // Reads back the single int that writeToParcel writes.
                return new NormalArguments(parcel.readInt());
            }

            @Override
            public NormalArguments[] newArray(int size) {
                return new NormalArguments[size];
            }
        };

        private final int questionId;

        public NormalArguments(int questionId) {
            super();
            this.questionId = questionId;
        }

        public final int getQuestionId() {
            return questionId;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Exactly one int. Any new field must be written and read in the same order.
            out.writeInt(questionId);
        }
    }

    public static final class DailyChallengeArguments extends ResultArguments {
        public static final Parcelable.Creator<DailyChallengeArguments> CREATOR = new Parcelable.Creator<DailyChallengeArguments>() {
            @Override
            public DailyChallengeArguments createFromParcel(Parcel parcel) {
                // Read order must match writeToParcel: the date, then the two image URLs.
                return new DailyChallengeArguments((Date) parcel.readSerializable(),
                        parcel.readString(), parcel.readString());
            }

            @Override
            public DailyChallengeArguments[] newArray(int size) {
                return new DailyChallengeArguments[size];
            }
        };

        private final Date date;
        private final String image1Url;
        private final String image2Url;

        /**
         * Either URL may be null or empty; the result screen takes its pictures from the daily
         * challenge config for the date.
         */
        public DailyChallengeArguments(Date date, String image1Url, String image2Url) {
            super();
            this.date = date;
            this.image1Url = image1Url;
            this.image2Url = image2Url;
        }

        public final Date getDate() {
            return date;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeSerializable(date);
            // writeString accepts null, and readString returns it as null.
            out.writeString(image1Url);
            out.writeString(image2Url);
        }
    }
}
