package unnamed

/**
 * Contains information about a session.
 *
 * @property sessionId The identifier for this session.
 * @property firstSessionId The first session ID.
 * @property sessionIndex The index of this session.
 * @property eventTimestampUs The event timestamp in microseconds.
 * @property dataCollectionStatus The data collection status.
 * @property firebaseInstallationId The Firebase Installation Id associated with this session.
 */
data class SessionInfo(
  val sessionId: String,
  val firstSessionId: String,
  val sessionIndex: Int,
  val eventTimestampUs: Long,
  val dataCollectionStatus: DataCollectionStatus,
) {
  /**
   * This field is declared outside the constructor, so the generated data-class members would skip
   * it. That is why equals, hashCode and toString are written by hand to include it.
   */
  var firebaseInstallationId: String = ""

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SessionInfo) return false
    if (sessionId != other.sessionId) return false
    if (firstSessionId != other.firstSessionId) return false
    if (sessionIndex != other.sessionIndex) return false
    if (eventTimestampUs != other.eventTimestampUs) return false
    if (dataCollectionStatus != other.dataCollectionStatus) return false
    if (firebaseInstallationId != other.firebaseInstallationId) return false

    return true
  }

  /**
   * The hash includes the mutable firebaseInstallationId. Changing that field after the object is
   * put in a hash-based collection leaves it under the wrong bucket.
   */
  override fun hashCode(): Int {
    var result = sessionId.hashCode()
    result = 31 * result + firstSessionId.hashCode()
    result = 31 * result + sessionIndex
    result = 31 * result + eventTimestampUs.hashCode()
    result = 31 * result + dataCollectionStatus.hashCode()
    result = 31 * result + firebaseInstallationId.hashCode()
    return result
  }

  override fun toString(): String {
    return "SessionInfo(sessionId=$sessionId, firstSessionId=$firstSessionId, sessionIndex=$sessionIndex, " +
      "eventTimestampUs=$eventTimestampUs, dataCollectionStatus=$dataCollectionStatus, " +
      "firebaseInstallationId=$firebaseInstallationId)"
  }
}
