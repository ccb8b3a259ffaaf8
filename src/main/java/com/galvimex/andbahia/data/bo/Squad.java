/*
 * Holds one squad member's profile as public fields, marked with Parceler's @Parcel so
 * Squad$$Parcelable can move it through an Android Parcel. That class builds a Squad with the
 * no-argument constructor, then reads and writes every field below by name in a fixed order.
 * Adding, renaming or retyping a field here must therefore be matched there, in both write and
 * read and at the same position.
 */
package com.galvimex.andbahia.data.bo;

import org.parceler.Parcel;

@Parcel
public class Squad {

    private static final String ID = "id";
    private static final String NAME = "nome";
    private static final String NICK_NAME = "apelido";
    private static final String PHOTO = "foto";
    private static final String PHOTO_DINAMIC = "destaque";
    private static final String PHOTO_SQUARE = "square";
    private static final String SHIRT_NUMBER = "camiseta";
    private static final String AGE = "idade";
    private static final String WEIGHT = "peso";
    private static final String HEIGHT = "altura";
    private static final String CLASS = "classe";
    private static final String DETAILS = "detalhes";
    private static final String CATEGORY = "categoria";
    private static final String MODALITY = "modalidade";
    private static final String SEX = "sexo";
    private static final String DESCRIPTION = "texto";
    private static final String NATIONALITY = "naturalidade";
    private static final String DEBUT = "estreia";
    private static final String GAMES = "jogos";
    private static final String GOALS = "gols";
    private static final String STATUS = "status";
    private static final String BIRTHDAY = "nascimento";

    public int id;
    public String name;
    public String nickName;
    public String modality;
    public String photo;
    public String debut;
    public String category;
    public String sex;
    public String description;
    public String nationality;
    public int shirtNumber;
    public int status;
    public int games;
    public int goals;
    public int age;
    /**
     * weight and height are doubles and travel as writeDouble and readDouble in Squad$$Parcelable,
     * so changing their type changes the parcel layout.
     */
    public double weight;
    public double height;
    public String classe;
    public String details;
    public String birthday;
    public String photo_dinamic;

}
