package ru.veldaren.event.threads

interface Event
