/*
 * Holds two data collection states and a session sampling rate as one value, with equality and
 * hashing written by hand over those same three fields.
 */
package unnamed


/**
 * 数据收集状态
 *
 * @property performance Performance 是否收集
 * @property crashlytics Crashlytics 是否收集
 * @property sessionSamplingRate 会话抽样率
 */
data class DataCollectionStatus(
  val performance: DataCollectionState,
  val crashlytics: DataCollectionState,
  val sessionSamplingRate: Double
) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is DataCollectionStatus) return false
    if (performance != other.performance) return false
    if (crashlytics != other.crashlytics) return false
    // The Double is compared with compareTo, so NaN equals NaN and 0.0 differs from -0.0, which
    // matches how Double.hashCode treats these values.
    if (sessionSamplingRate.compareTo(other.sessionSamplingRate) != 0) return false

    return true
  }

  override fun hashCode(): Int {
    var result = performance.hashCode()
    result = 31 * result + crashlytics.hashCode()
    result = 31 * result + sessionSamplingRate.hashCode()
    return result
  }
}
