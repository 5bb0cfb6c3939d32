/*
 * Entry point whose main only constructs a myCryptoGUI, ignoring its arguments.
 */
package decryption;

public class cryptoGUI{
    
    public static void main(String[] args){
        new myCryptoGUI();
      }
    
}
