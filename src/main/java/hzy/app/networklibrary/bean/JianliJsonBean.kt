/* PLACEHOLDER for API compile only (server branch): the integrator drops this file in favour of the real one. */
package hzy.app.networklibrary.bean

open class JianliJsonBean
