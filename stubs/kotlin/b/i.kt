// Stand-in for the SDK's base class (kotlin.b.i) that kotlin.b.j extends, written from j.kt.
package kotlin.b

internal open class i
