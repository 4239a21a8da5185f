package ru.veldaren.event.threads

import kotlinx.serialization.Serializable

/**
 *
 * Метаданные события
 *
 * @param description Описание события
 * @param privacy Приватно для данного микросервиса, либо публично для других сервисов и микросервисов
 * @param override индикатор того, что метаданные перезаписые, из каких нибудь других классов
 *
 */
@Serializable
data class EventMetadata(
    val description: String,
    val privacy: Privacy = Privacy.public,
    val override: Boolean = false
)
