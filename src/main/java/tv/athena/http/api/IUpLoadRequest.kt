/*
 * Marks a request as an upload while adding no members to IRequest.
 */
package tv.athena.http.api

interface IUpLoadRequest<T> : IRequest<T>
