/*
 * Lets an interactor be called like a function, taking one P and returning R.
 */
package com.dalsatro.paybahn.domain

interface UseCase<P, R> {
    operator fun invoke(params: P): R
}
