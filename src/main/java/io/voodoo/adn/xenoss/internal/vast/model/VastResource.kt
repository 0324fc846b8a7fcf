/*
 * Gives HTML, iframe and static resources one content() call that returns a markup string. Html
 * and IFrame return their stored text unchanged, while Static branches on creative type.
 */
package io.voodoo.adn.xenoss.internal.vast.model

sealed class VastResource {
    abstract fun content(): String

    class Html(private val resource: HtmlResource) : VastResource() {
        override fun content() = resource.resource
    }

    class IFrame(private val resource: IFrameResource) : VastResource() {
        override fun content() = resource.resource
    }

    class Static(private val resource: StaticResource) : VastResource() {
        /**
         * True only for Image, the one case where content() returns the resource unchanged.
         */
        fun isImageResource() = resource.creativeType == CreativeType.Image

        override fun content(): String =
            when (resource.creativeType) {
                CreativeType.Image -> resource.resource
                // A JS resource holds a script source, so it is wrapped in a tag; for example,
                // a.js becomes <script src="a.js"></script>.
                CreativeType.JS -> "<script src=\"${resource.resource}\"></script>"
            }
    }
}
