package lock.protocol

/** A message that carries the id of the operation it belongs to (key 100). */
interface HasOperationId {
    val operationId: Int?
        get() = operation_id

    val operation_id: Int?
        get() = operationId
}
