package com.pelritix.encargos;

public class BaseN {

        private String alfabeto= "CGTNVZSPKLDHMQXBRWFJY";

        public int BaseN_to_decimal(String code){
            int result=0;
            int j=0;
            code=code.toUpperCase();
            int c_code=code.length();
            //Busca cada caracter del string en el codigo
            for (int i=c_code-1;i>=0;i--){
                if (alfabeto.indexOf(code.charAt(i))<0){
                    //No lo ha encontrado
                    return -1;
                }
                //Lo ha encontrado y calculamos el valor
                result=result+(alfabeto.indexOf(code.charAt(i))*(int)Math.pow(21, j));
                j++;
            }
            return result;
        }

        public String decimal_to_BaseN(int decimal){
            StringBuilder strRes = new StringBuilder();
            int rem=0;

            while(decimal>0){
                rem=decimal%21;
                // Con charAt obtenemos la letra en esa posicion del rem
                strRes.append(alfabeto.charAt(rem));
                decimal=decimal/21;
            }
            // El StringBuilder lo convertimos en String.
            return strRes.reverse().toString();
        }

}
