/*
 * Lets an interactor without input be called like a function that returns R.
 */
package com.dalsatro.paybahn.domain

interface UseCaseNoParams<R> {
    operator fun invoke(): R
}
