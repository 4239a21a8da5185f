package ru.veldaren.event.threads

import io.ktor.client.request.HttpRequestBuilder

// Default request configuration: leaves the builder unchanged.
object HttpRequestResourcePutClosure : (HttpRequestBuilder) -> Unit {
  /**
   * Sets no method, so Ktor's builder default, GET, stays unless already changed.
   */
  override fun invoke(builder: HttpRequestBuilder) {
  }
}
