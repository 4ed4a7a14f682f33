/*
 * Draws the clock face sprite through the "clockface" shader, passing ClockModel's transparency
 * and invert flag as uniforms on every draw. load resolves the attribute and uniform locations and
 * must run before draw.
 */
package unnamed;

public class ClockFace extends Renderable {
	
	public static Sprite sprite = null;
	private ShaderProgram shader = null;			// The rendering shader
    int projectionViewLoc = -1; 					// General Shader matrix location
    int textureLoc = -1; 							// Texture diffuse location
    int transparencyLoc = -1; 						// Transparency location
    int invertLoc = -1; 							// Invert location

    
    public ClockFace(){
    	super();
		setDepth(5f);		
		// sprite is static, so each new ClockFace replaces the sprite that every instance draws
		// with; draw binds whatever texture that sprite currently holds.
		sprite = new Sprite();
    }
    
	public void load() {

		shader = WallpaperRenderer.shaderEffects.getProgram("clockface");     
       
        positionAttrib = shader.attribute("vec3", "a_Position");
        texCoordAttrib = shader.attribute("vec2", "a_Texture");
        
        projectionViewLoc = shader.uniform("mat4", "u_ProjectionView");
        textureLoc = shader.uniform("sampler2D", "u_TextureDiffuse");
        transparencyLoc = shader.uniform("float", "u_Transparency");
        invertLoc = shader.uniform("float", "u_Invert");
	}
	
	@SuppressWarnings("static-access")
	@Override
	public void draw(Camera camera){
		shader.use();

		shader.uniformAt(textureLoc).setSampler(ShaderProgram.textureUnit);
		sprite.bind(sprite.getTextureId(), ShaderProgram.textureUnit);
        
		shader.uniformAt(projectionViewLoc).setMatrix(camera.projectionView);
		shader.uniformAt(transparencyLoc).setFloat(ClockModel.transparency);
		// The boolean becomes 1.0 or 0.0 because the uniform is a float.
		shader.uniformAt(invertLoc).setFloat(ClockModel.invertArrows ? 1.0f : 0.0f);
	}
	
	
}
