/*
 * Describes how the main screen is opened, in one of two forms that can be passed between Android
 * components as Parcelables. A question-based `Normal` start carries a question id and a
 * from-result flag. A `DailyChallenge` start carries a date. Each variant writes and reads its own
 * fields through its `CREATOR`, so the parcel layout of each is fixed by its own write and read
 * pair. `@Keep` stops code shrinking from removing or renaming the class.
 */
package info.velreto.machigaisagashi.ui.main;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.Date;
import java.util.Objects;

@Keep
public abstract class MainArguments implements Parcelable {
    /**
     * A private constructor lets only the nested classes extend this type, so `Normal` and
     * `DailyChallenge` are the only variants.
     */
    private MainArguments() {}

    public static final class Normal extends MainArguments {
        public static final Parcelable.Creator<Normal> CREATOR = new Parcelable.Creator<Normal>() {
            @Override
            public Normal createFromParcel(Parcel parcel) {
                // Reads in the order `writeToParcel` writes: first the question id, then the flag
                // stored as an int, where any nonzero value means true.
                return new Normal(parcel.readInt(), parcel.readInt() != 0);
            }

            @Override
            public Normal[] newArray(int size) {
                return new Normal[size];
            }
        };

        private final int questionId;
        private final boolean isFromResult;

        public Normal() {
            // With no arguments, this opens question 1, not coming from a result.
            this(1, false);
        }

        public Normal(int questionId, boolean isFromResult) {
            super();
            this.questionId = questionId;
            this.isFromResult = isFromResult;
        }

        public final int getQuestionId() {
            return questionId;
        }

        public final boolean isFromResult() {
            return isFromResult;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(questionId);
            // The boolean goes in as 1 or 0 so that the reader's `!= 0` test turns it back.
            // Swapping this line with the one above would mix up the two fields on reading.
            out.writeInt(isFromResult ? 1 : 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Normal)) {
                return false;
            }
            Normal other = (Normal) o;
            if (questionId != other.questionId) {
                return false;
            }
            return isFromResult == other.isFromResult;
        }

        @Override
        public int hashCode() {
            // Combines both fields that `equals` compares, so equal objects hash the same; for
            // example, questionId 5 with isFromResult true gives 5 * 31 + 1 = 156.
            return questionId * 31 + (isFromResult ? 1 : 0);
        }

        @Override
        public String toString() {
            return "Normal(questionId=" + questionId + ", isFromResult=" + isFromResult + ")";
        }
    }

    public static final class DailyChallenge extends MainArguments {
        public static final Parcelable.Creator<DailyChallenge> CREATOR = new Parcelable.Creator<DailyChallenge>() {
            @Override
            public DailyChallenge createFromParcel(Parcel parcel) {
                // The date comes back through Java serialization and is cast to `Date`, matching
                // the `writeSerializable` call in `writeToParcel`.
                return new DailyChallenge((Date) parcel.readSerializable());
            }

            @Override
            public DailyChallenge[] newArray(int size) {
                return new DailyChallenge[size];
            }
        };

        private final Date date;

        public DailyChallenge(Date date) {
            super();
            this.date = date;
        }

        public final Date getDate() {
            return date;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeSerializable(date);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof DailyChallenge)) {
                return false;
            }
            DailyChallenge other = (DailyChallenge) o;
            // `Objects.equals` compares the dates by value and treats two null dates as equal.
            return Objects.equals(date, other.date);
        }

        @Override
        public int hashCode() {
            return date.hashCode();
        }

        @Override
        public String toString() {
            return "DailyChallenge(date=" + date + ")";
        }
    }
}
