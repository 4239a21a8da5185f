package ru.veldaren.event.threads

/**
 *
 * Класс для описание обработчика событий
 *
 * @property action Действие, которое прозойдет при получения события
 * @property type Тип получаемый события
 */
class EventThreadAction<T : Event> internal constructor(
    val action: suspend (T) -> Unit,
    val type : EventType,
)
