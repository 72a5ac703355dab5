package info.velreto.machigaisagashi.app.model

/**
 * A row of the questions table. The two images are drawable names; tapAreaString holds the tap
 * areas as "x,y,width,height" groups separated by tabs or spaces, in the 640 px wide reference.
 */
data class Question(
    val id: Int,
    val image1ResId: String,
    val image2ResId: String,
    val tapAreaString: String,
    var status: Int
) {
    /**
     * No backing field: reads map status through AnswerState.of, writes store the enum's number.
     */
    var state: AnswerState
        get() = AnswerState.of(status)
        set(value) {
            status = value.status
        }
}
