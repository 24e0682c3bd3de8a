package lock.protocol

import co.bratezo.ble.lock.Notification

/** A message the lock sends on its own; it stands for a [Notification]. */
interface NotificationMessage : Message2 {
    fun toNotification(): Notification = notification()

    fun notification(): Notification = toNotification()
}
