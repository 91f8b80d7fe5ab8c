package hzy.app.networklibrary.base

/** Placeholder: the Retrofit interface is written with the backend replacement (replaced on merge). */
interface API
