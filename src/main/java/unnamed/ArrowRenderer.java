package unnamed;

/**
 * Draws a clock hand from a region of the shared arrows texture, rotated and positioned by shader
 * uniforms.
 */
public class ArrowRenderer extends Renderable {
	private ShaderProgram shaderProgram = null;
	public Sprite arrowTexture = null;

	int invertUniform = -1;
	public ArrowRenderer() {
		setScaleFactor(1f);
		// The texture region starts after the 684 pixel background area and is 340 pixels wide,
		// both as fractions of 1024.
		setTextureScale(AdManager.secondHandSize / 1024.0F, 1f);
		setTextureOffset(AdManager.backgroundSize / 1024.0F, 0f);
	}

	/**
	 * Must run before draw, because draw uses the program and uniform handles set here.
	 */
	public void loadShader() {
		shaderProgram = WallpaperRenderer.shaderEffects.getProgram("arrow");

		// GPU pointers
		positionAttribute = shaderProgram.getAttribute("vec3", "a_Position");
		textureAttribute = shaderProgram.getAttribute("vec2", "a_Texture");
		projectionViewUniform = shaderProgram.getUniform("mat4", "u_ProjectionView");
		rotationUniform = shaderProgram.getUniform("float", "u_RotationAngle");
		textureUniform = shaderProgram.getUniform("sampler2D", "u_TextureDiffuse");
		positionUniform = shaderProgram.getUniform("vec2", "u_Position");
		invertUniform = shaderProgram.getUniform("float", "u_Invert");

	}

	@Override
	public void draw(Camera scene) {
		shaderProgram.use();
		shaderProgram.uniform(textureUniform).set(ShaderProgram.textureUnit);
		arrowTexture.bind(arrowTexture.getTextureId(), ShaderProgram.textureUnit);
		shaderProgram.uniform(projectionViewUniform).set(scene.viewProjection);
		shaderProgram.uniform(rotationUniform).set(angle);
		shaderProgram.uniform(positionUniform).set(posX, posY);
		// Sends 1 or 0 so the shader can switch the invert effect without branching on a boolean.
		shaderProgram.uniform(invertUniform).set(ClockModel.invertArrows ? 1f : 0f);		
	}

	

	

}
