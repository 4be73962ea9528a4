package task

import java.io.Serializable

/** Sign-task data attached to a contract file; nothing fills it yet. */
class TaskInfo : Serializable
