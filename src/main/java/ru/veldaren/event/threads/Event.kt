package ru.veldaren.event.threads

/**
 * A plain Event is matched by isInstance, as extendable ones are.
 */
interface Event

/** An event that reaches every thread registered for its class or one of its supertypes */
interface ExtendableEvent : Event

/** An event that reaches only the threads registered for its exact class */
interface StrictEvent : Event
